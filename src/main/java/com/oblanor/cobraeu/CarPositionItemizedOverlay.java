package com.oblanor.cobraeu;

/**
 * The type of PosizioniMapActivity's pinpoint overlay field. The route map draws its markers with
 * the map itself, so nothing is called on it.
 */
public class CarPositionItemizedOverlay {
}
