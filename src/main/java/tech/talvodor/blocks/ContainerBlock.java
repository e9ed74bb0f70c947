package tech.talvodor.blocks;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ContainerBlock extends ElementBase {
    public static int $stable;

    /**
     * Child elements of this container. The annotation says this must never return null.
     */
    @NotNull
    public abstract List<ElementBase> getContent();
}
