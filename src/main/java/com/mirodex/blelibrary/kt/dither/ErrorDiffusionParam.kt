package com.mirodex.blelibrary.kt.dither

/**
 * Each weightTable row is (weight, x offset, y offset); weights are divided by deominator.
 */
data class ErrorDiffusionParam(val deominator:Int, val weightTable : Array<Array<Int>>?) {
}
