package fileio

import java.io.File
import java.io.IOException

/**
 *
 * @property file the file that cannot be read/written.
 * @property otherFile the second file would be used for read/write operation or `null`.
 * @property reason the accompanying reason [String], or `null`.
 */
open class FileSystemException(
  private val file: File,
  private val otherFile: File?,
  private val reason: String?
) : IOException(formatMessage(file, otherFile, reason))
