/*
 * Pairs a string tag with an optional payload, which is handed out only for an exact tag match.
 */
package app.model

/**
 * 关联消息实体类
 */
class TaggedMessage(val tag: String, val content: Any? = null) {
    
    fun getContentForTag(msgTag: String): Any? {
        return if (tag == msgTag) content else null
    }
    
    fun matchesTag(msgTag: String): Boolean {
        return tag == msgTag
    }
    
}
