/*
 * Groups one cached event for upload; its timestamp is kept as a String, not a number.
 */
package com.ixvolin.shiranui.http.bean

data class NewTbaCacheBean(
    //事件名称
    val event_name: String,
    //属性
    val properties: Map<String, Any>,
    //上传唯一id
    val log_id: String,
    //上传的时间戳
    val time: String
)
