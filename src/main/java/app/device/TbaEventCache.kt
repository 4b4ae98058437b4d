package app.device

/**
 * Holds TBA events tracked before device data may be collected (before the privacy consent) and
 * hands them to [EventTracker] once the install event has gone out; later events go straight on.
 */
class TbaEventCache {
    private val pending = ArrayList<Pair<String, Map<String, Any>>>()

    fun track(eventName: String, properties: Map<String, Any>) {
        if (DeviceInfo.canCollect("发送事件$eventName")) {
            EventTracker.trackEvent(eventName, properties)
        } else {
            // The properties are copied, so later changes by the caller don't alter the queued
            // event.
            synchronized(pending) { pending.add(eventName to HashMap(properties)) }
        }
    }

    fun submitBatch() {
        // Takes a snapshot and clears it under the lock, then sends outside it. Events queued
        // meanwhile wait for the next batch.
        val events = synchronized(pending) { ArrayList(pending).also { pending.clear() } }
        events.forEach { (name, properties) -> EventTracker.trackEvent(name, properties) }
    }

    companion object {
        @JvmStatic
        val instance = TbaEventCache()
    }
}
