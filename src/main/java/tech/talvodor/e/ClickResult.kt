package tech.talvodor.e

/** What an external-link listener answers: whether the link is kept from opening. */
data class ClickResult(val preventDefault: Boolean)
