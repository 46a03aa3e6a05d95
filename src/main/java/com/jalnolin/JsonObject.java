package com.jalnolin;

import org.json.simple.JSONObject;

/** A JSON object as JsonParser reads it (json-simple's JSONObject, a map). */
public class JsonObject extends JSONObject {
}
