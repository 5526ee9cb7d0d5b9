package storage

/**
 * Local storage of the use case; LocalUseCase has none yet.
 */
interface Storage
