/*
 * Holds an idiom and one of its characters, with every field given a default value.
 */
package com.privomex.fighter.bean

data class IdiomBean(
    val idiom: String = "null",        //这个就是整个词语。
    val word: String = "null",         //这个是词语中的一个字
    val pre_word_idx: Int = -1,  // 这个就是移除掉的字的前置index,如果这个index=-1，即为无前置的index
    val next_word_idx: Int = -1
)
