/*
 * Converts a camera Image in a YUV format into an RGBA Bitmap using RenderScript's YUV-to-RGB
 * intrinsic. Each call wraps the image in a YuvFrame, copies its bytes into a YUV-typed input
 * allocation, runs the script into an RGBA output allocation and copies that into the bitmap. The
 * allocations, byte array and frame buffer persist between calls and are rebuilt only when
 * needsNewAllocations reports a change. convert is synchronized so concurrent calls cannot
 * interleave on that shared state.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.media.Image
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type
import java.nio.ByteBuffer

class YuvToRgbConverter(context: Context) {
    private val rs: RenderScript = RenderScript.create(context)
    private val scriptYuvToRgb: ScriptIntrinsicYuvToRGB = ScriptIntrinsicYuvToRGB.create(
        rs, Element.U8_4(rs))

    private var yuvBuffer: ByteBuffer? = null
    private var inputAllocation: Allocation? = null
    private var outputAllocation: Allocation? = null

    private var yuvBytes: ByteArray = ByteArray(0)

    // Allocations are kept only when size and format match and the byte array size equals the buffer capacity
    private fun needsNewAllocations(image: Image, frame: YuvFrame): Boolean {
        // With no input allocation yet, as on the first call, the elvis yields true.
        return inputAllocation?.let {
            !(it.type.x == image.width && it.type.y == image.height
                && it.type.yuv == frame.yuvFormat
                && yuvBytes.size == frame.buffer.capacity())
        } ?: true
    }

    @Synchronized
    fun convert(image: Image, output: Bitmap) {
        val frame = YuvFrame(image, yuvBuffer)
        // Stored so the next frame is built with this buffer.
        yuvBuffer = frame.buffer
        if (needsNewAllocations(image, frame)) {
            val yuvType = Type.Builder(rs, Element.U8(rs))
                .setX(image.width)
                .setY(image.height)
                .setYuvFormat(frame.yuvFormat)
            inputAllocation = Allocation.createTyped(
                rs, yuvType.create(), Allocation.USAGE_SCRIPT)

            yuvBytes = ByteArray(frame.buffer.capacity())

            val rgbaType = Type.Builder(rs, Element.RGBA_8888(rs))
                .setX(image.width)
                .setY(image.height)
            outputAllocation = Allocation.createTyped(
                rs, rgbaType.create(), Allocation.USAGE_SCRIPT)
        }
        frame.buffer.get(yuvBytes)
        inputAllocation!!.copyFrom(yuvBytes)
        inputAllocation!!.copyFrom(yuvBytes)
        scriptYuvToRgb.setInput(inputAllocation)
        scriptYuvToRgb.forEach(outputAllocation)
        // The bitmap must have the image's width and height, since it is filled from an allocation
        // of exactly that size.
        outputAllocation!!.copyTo(output)
    }
}
