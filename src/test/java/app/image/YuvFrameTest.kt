/*
 * Checks that YuvFrame turns a YUV_420_888 image into NV21 bytes. Row padding in the Y plane is
 * dropped, and the chroma samples are laid out V before U. A passed-in buffer of the right size is
 * reused, while a larger one is replaced by a new 6-byte buffer.
 */
package app.image

import android.graphics.ImageFormat
import android.media.Image
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class YuvFrameTest {

    /**
     * getBuffer wraps the same array on every call, so each caller gets a buffer positioned at
     * zero.
     */
    private class Plane(private val data: ByteArray, private val rowStride: Int, private val pixelStride: Int) : Image.Plane() {
        override fun getRowStride() = rowStride
        override fun getPixelStride() = pixelStride
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(data)
    }

    private class FakeImage(private val planes: Array<Image.Plane>) : Image() {
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = 2
        override fun getHeight() = 2
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes() = planes
        override fun close() {}
    }

    @Test
    fun packsPlanesWithStridesIntoNv21AndReusesAFittingBuffer() {
        // A 2x2 image: Y rows padded to stride 4, U and V with pixel stride 2.
        val image = FakeImage(arrayOf(
            Plane(byteArrayOf(1, 2, 0, 0, 3, 4, 0, 0), 4, 1),
            Plane(byteArrayOf(5, 0), 2, 2),
            Plane(byteArrayOf(6, 0), 2, 2)
        ))
        val frame = YuvFrame(image, null)
        assertEquals(ImageFormat.NV21, frame.yuvFormat)
        val packed = ByteArray(frame.buffer.capacity())
        frame.buffer.get(packed)
        // The Y rows at stride 4 give 1,2 and then 3,4. A 2x2 image has one chroma sample, so V
        // (6) comes before U (5), giving 4 + 2 = 6 bytes.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 6, 5), packed)

        // The buffer from the first frame already has capacity 6, so the second frame hands back
        // that same instance.
        assertSame(frame.buffer, YuvFrame(image, frame.buffer).buffer)
        val tooLarge = ByteBuffer.allocateDirect(16)
        assertEquals(6, YuvFrame(image, tooLarge).buffer.capacity())
    }
}
