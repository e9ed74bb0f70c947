package tech.talvodor.blocks;

/**
 * Only the static stability field lives here; nothing in this file assigns it, so it stays 0.
 */
public abstract class ComposeStabilityHolder {
    /**
     * Compose stability flag for this type; it is never written here, so it stays 0.
     */
    public static int $stable;
}
