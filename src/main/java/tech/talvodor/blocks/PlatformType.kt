package tech.talvodor.blocks

/** The platform a request template is made for. */
internal enum class PlatformType { ACCESS }
