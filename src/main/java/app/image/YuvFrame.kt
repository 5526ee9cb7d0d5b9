package app.image

import android.graphics.ImageFormat
import android.media.Image
import java.nio.ByteBuffer

/**
 * The YUV_420_888 planes of an image packed as NV21: every Y sample row by row, then V and U
 * interleaved at half resolution. Row and pixel strides of the planes are honoured.
 */
class YuvFrame(image: Image, reuseBuffer: ByteBuffer?) {
    val yuvFormat: Int = ImageFormat.NV21
    val buffer: ByteBuffer

    init {
        val width = image.width
        val height = image.height
        val size = width * height + 2 * (width / 2) * (height / 2)
        // The previous frame's buffer is reused when it has exactly the size this frame needs.
        buffer = reuseBuffer?.takeIf { it.capacity() == size } ?: ByteBuffer.allocateDirect(size)
        buffer.clear()
        val planes = image.planes
        putPlane(planes[0], width, height)
        val u = planes[1]
        val v = planes[2]
        val uData = u.buffer
        val vData = v.buffer
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                buffer.put(vData.get(row * v.rowStride + col * v.pixelStride))
                buffer.put(uData.get(row * u.rowStride + col * u.pixelStride))
            }
        }
        buffer.rewind()
    }

    private fun putPlane(plane: Image.Plane, width: Int, height: Int) {
        val data = plane.buffer
        for (row in 0 until height) {
            for (col in 0 until width) {
                buffer.put(data.get(row * plane.rowStride + col * plane.pixelStride))
            }
        }
    }
}
