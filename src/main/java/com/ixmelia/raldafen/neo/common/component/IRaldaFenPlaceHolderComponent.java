package com.ixmelia.raldafen.neo.common.component;

/**
 * A component drawn in one of the four place-holder slots.
 */
public interface IRaldaFenPlaceHolderComponent extends IRaldaFenComponent {
}
