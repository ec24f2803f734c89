package com.mirodex.blelibrary.kt;

public final class R {
    private R() {
    }
}
