/*
 * Lets the palettes name their entries PaletteColor: the palette entry type is the one nested in
 * IDitherPalette, reached here under its short name.
 */
package com.mirodex.blelibrary.kt.dither

typealias PaletteColor = IDitherPalette.PaletteColor
