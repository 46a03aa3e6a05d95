package com.jalnolin;

import java.util.List;
import java.util.Map;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/** Reads JSON text with json-simple, building JsonObject and JsonArray values. */
public class JsonParser extends JSONParser {
    private static final ContainerFactory CONTAINERS = new ContainerFactory() {
        @Override
        public Map createObjectContainer() {
            return new JsonObject();
        }

        @Override
        public List creatArrayContainer() {
            return new JsonArray();
        }
    };

    @Override
    public Object parse(String text) throws ParseException {
        return parse(text, CONTAINERS);
    }
}
