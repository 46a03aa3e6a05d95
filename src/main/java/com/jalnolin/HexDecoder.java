/*
 * Has one stateless method, and decode returns its argument itself, so a null argument yields null
 * and any text passes through.
 */
package com.jalnolin;

/**
 * Stands where the app decodes the hex text it hides its cipher names in. It decodes nothing: the text is
 * handed back as given (so SyncActivity's AES helpers find no cipher and return null, and the code goes on
 * as written).
 */
public class HexDecoder {
    public String decode(String text) {
        return text;
    }
}
