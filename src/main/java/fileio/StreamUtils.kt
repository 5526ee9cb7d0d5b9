package fileio

import java.io.InputStream
import java.io.OutputStream

/**
 * Write the contents of this stream to [out] and return the number of bytes copied.
 */
fun InputStream.copy(out: OutputStream, bufferSize: Int): Long {
  // bufferSize must be above zero; neither stream is closed here.
  val buffer = ByteArray(bufferSize)
  var count = read(buffer)
  var rc = 0L
  // Only -1 ends the copy.
  while (count >= 0) {
    out.write(buffer, 0, count)
    rc += count
    count = read(buffer)
  }
  return rc
}
