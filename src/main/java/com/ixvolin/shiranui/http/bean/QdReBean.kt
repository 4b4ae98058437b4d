package com.ixvolin.shiranui.http.bean

//QD 的返回结果。
data class QdReBean(
    val qd: Boolean?
)
