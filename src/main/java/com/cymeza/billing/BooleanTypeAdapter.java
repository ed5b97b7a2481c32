/*
 * Gson deserializer that accepts a boolean written as a JSON boolean, as the string true or false
 * in any letter case, or as a number where only 1 counts as true.
 */
package com.cymeza.billing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class BooleanTypeAdapter implements JsonDeserializer<Boolean>
{
        public BooleanTypeAdapter() {
          
        }
        
        public Boolean deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            return this.parseBoolean(json, typeOfT, context);
        }
        
        /**
         * The element must be a primitive, since getAsJsonPrimitive runs first. A string other
         * than true or false, such as "yes", falls through to false. A numeric value of 1 gives
         * true, and 0 or 2 give false.
         */
        public Boolean parseBoolean(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            final JsonPrimitive value = json.getAsJsonPrimitive();
            if (value.isBoolean()) {
                return json.getAsBoolean();
            }
            if (value.isString()) {
                final String s = json.getAsString();
                if (s.equalsIgnoreCase("true")) {
                    return true;
                }
                if (s.equalsIgnoreCase("false")) {
                    return false;
                }
            }
            else {
                return json.getAsInt() == 1;
            }
            return false;
        }
}
