package cloud.update.state

/**
 * The DM service's state as its status notification shows it.
 */
enum class ServiceState { UNAVAILABLE, CONNECTING, AVAILABLE }
