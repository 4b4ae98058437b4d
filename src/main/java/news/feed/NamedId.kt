/*
 * Pairs a name with an integer id, both read-only after construction.
 */
package news.feed

class NamedId(val mName: String, val mId: Int)
