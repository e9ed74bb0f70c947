package tech.talvodor.blocks

/**
 * The config store: the values set with Engage.config, the defaults (DefaultSettings gives them),
 * the keys locked as read-only, and the variables that {name} placeholders read.
 */
open class ConfigDefaults(val defaults: Map<String, Any?>) {
    val values: MutableMap<String, Any?> = mutableMapOf()
    val readOnlyKeys: MutableSet<String> = mutableSetOf()
    val variables: MutableMap<String, String> = mutableMapOf()

    /** The set value of a key, else its default. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): T = (values[key(key)] ?: defaults[key(key)]) as T

    /** A read-only entry keeps its first value: later writes to it are ignored. */
    fun set(key: String, value: Any?, readOnly: Boolean = false) {
        val name = key(key)
        if (name in readOnlyKeys) return
        values[name] = value
        if (readOnly) readOnlyKeys.add(name)
    }

    companion object {
        /** Config entries are stored under their key names. */
        fun key(name: String): String = name
    }
}
