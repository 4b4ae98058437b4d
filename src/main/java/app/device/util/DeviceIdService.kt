package app.device.util

/**
 * A source of this install's device id that callers can wait on (DeviceIdLatch, over AppLog).
 */
interface DeviceIdService
