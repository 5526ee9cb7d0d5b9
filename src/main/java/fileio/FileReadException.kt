package fileio

import java.io.File

/**
 * An exception indicating that there was a problem reading a file.
 * This class is a subclass of [FileSystemException].
 *
 * @property file the file that cannot be read.
 * @property otherFile the second file would be used for read/write operation or `null`.
 * @property reason the accompanying reason [String], or `null`.
 */
class FileReadException(
  file: File,
  otherFile: File?,
  reason: String?
) : FileSystemException(file, otherFile, reason)
