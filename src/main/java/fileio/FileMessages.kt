package fileio

import java.io.File

fun formatMessage(file: File, otherFile: File?, reason: String?): String {
  return buildMessage(file, otherFile, reason)
}

/**
 * Constructs a suitable exception message based on values of file, otherFile, and reason.
 */
private fun buildMessage(file: File, otherFile: File?, reason: String?): String {
  // File /a with otherFile /b and reason denied gives "/a -> /b: denied"; null parts are left out.
  val builder = StringBuilder(file.toString())
  if (otherFile != null) builder.append(" -> $otherFile")
  if (reason != null) builder.append(": $reason")
  return builder.toString()
}
