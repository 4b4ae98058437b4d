/*
 * Glide bitmap transformation that crops the centre square of the input and draws it as a circle.
 * When borderWidth is positive, it also strokes a ring of borderColor along the circle's outer
 * edge. The disk cache key, equals and hashCode are all built from the same two parameters, so
 * Glide caches each width and colour pair separately.
 */
package com.privomex.fighter.uitls

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide 变换：裁成圆形并描一圈边框。
 *
 * @param borderWidth 边框宽度（px）
 * @param borderColor 边框颜色
 */
class GlideCircleWithBorder(private val borderWidth: Int, private val borderColor: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The output is always a size × size square taken from the source's shorter side; outWidth
        // and outHeight are not used. A 200×100 source gives size 100, x 50 and y 0.
        val size = Math.min(toTransform.width, toTransform.height)
        val x = (toTransform.width - size) / 2
        val y = (toTransform.height - size) / 2
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val canvas = Canvas(result)
        val radius = size / 2f
        val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                // Shifting the shader by (-x, -y) moves the centre square to the canvas origin, so
                // the circle samples the middle of the source instead of its top-left corner.
                setLocalMatrix(android.graphics.Matrix().apply { setTranslate(-x.toFloat(), -y.toFloat()) })
            }
        }
        canvas.drawCircle(radius, radius, radius, imagePaint)
        if (borderWidth > 0) {
            val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = borderWidth.toFloat()
                color = borderColor
            }
            // A stroke is centred on its path, so drawing at the radius minus half the width keeps
            // the ring inside the bitmap. With size 100 and width 4 the path lies at 48 and the
            // ring spans 46 to 50.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, borderPaint)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(borderColor).array())
    }

    override fun equals(other: Any?): Boolean =
        other is GlideCircleWithBorder && other.borderWidth == borderWidth && other.borderColor == borderColor

    override fun hashCode(): Int = (ID.hashCode() * 31 + borderWidth) * 31 + borderColor

    private companion object {
        const val ID = "com.privomex.fighter.uitls.GlideCircleWithBorder"
    }
}
