package fileio

import java.io.File

/**
 * An exception indicating that there was a problem writing a file.
 * This class is a subclass of [FileSystemException].
 *
 * @property file the file that cannot be written.
 * @property otherFile the second file would be used for read/write operation or `null`.
 * @property reason the accompanying reason [String], or `null`.
 */
class FileWriteException(
  file: File,
  otherFile: File? = null,
  reason: String? = null
) : FileSystemException(file, otherFile, reason)
