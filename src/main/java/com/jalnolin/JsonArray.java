package com.jalnolin;

import org.json.simple.JSONArray;

/** A JSON array as JsonParser reads it (json-simple's JSONArray, a list). */
public class JsonArray extends JSONArray {
}
