package view

import android.view.View
import com.bririrel.mpos.R

/**
 * 使用 [Int] 标签将键值对绑定到视图。
 */
fun View.setViewTag(tag: ViewTagValue?) = setTag(R.id.view_tag, tag)
