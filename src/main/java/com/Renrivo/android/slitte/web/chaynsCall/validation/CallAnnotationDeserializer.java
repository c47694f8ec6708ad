package com.Renrivo.android.slitte.web.chaynsCall.validation;

import android.text.TextUtils;

import com.Renrivo.android.slitte.web.chaynsCall.RegisterErrorListenerCall;
import com.Renrivo.android.slitte.web.chaynsCall.RootChaynsCall;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses a chayns call and rejects it when fields of its value object marked JSONRequired or
 * JSONOptionalRequired are absent from the JSON.
 */
public class CallAnnotationDeserializer<T extends RootChaynsCall> implements JsonDeserializer<T>
{
	private Gson m_gson = new Gson();
	
	@Override
	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws ChaynsCallException
	{
		// A separate Gson without this deserializer is used; deserializing through the context
		// would call this deserializer again for the same type.
		T pojo = m_gson.fromJson(json, typeOfT);
		if(pojo.getValue() == null) throw new ChaynsCallException(String.format(RegisterErrorListenerCall.MESSAGE_MISSING, "value"), RegisterErrorListenerCall.ErrorCodes.MISSING_VARIABLE);
		
//		 Reflection call to the Data POJO of the pojo. The extended classes are using declared validation annotations on their data fields
		Field[] fields = pojo.getValue().getClass().getDeclaredFields();
		
//		 Deserialize all values from JSON -> Map<String, Object>
		Map fromJsonMap = m_gson.fromJson(((JsonObject)json).get("value"), HashMap.class);
		
		// Once one optional-required field is present, the remaining ones are no longer checked.
		boolean oneOptionalRequiredField = false;
//		iterate through the field array, to check the annotation, its name, and deserialized field name. If one field with the JSONRequired annotation does not have an exact
//     match in the deserialized JSON field -> throw Exception. On the other hand if a field is annotated with JSONOptionalRequired, it will check if one of these "optional" annotated fields is correct.
//     So a Call can have multiple annotations and one of them will be required then
		ArrayList<String> missingFields = new ArrayList<>();
		ArrayList<String> optionalMissingFields = new ArrayList<>();
		for(Field f : fields)
		{
//			check for completely required fields
			if(f.getAnnotation(JSONRequired.class) != null)
			{
				// Every JSONRequired field must be present, whatever the optional ones hold.
				if(fromJsonMap.get(f.getName()) == null) missingFields.add(f.getName());
			}
			else if(!oneOptionalRequiredField)
			{
//				check for optional required fields
				if(f.getAnnotation(JSONOptionalRequired.class) != null)
				{
					if(fromJsonMap.get(f.getName()) != null)
					{
						oneOptionalRequiredField = true;
						// Optional fields recorded as missing before the hit are dropped again.
						optionalMissingFields.clear();
					}
					else optionalMissingFields.add(f.getName());
				}
			}
		}
		//add optional fields as missing too, if no other field was found
		missingFields.addAll(optionalMissingFields);
		// Example: value fields a (JSONRequired), b and c (JSONOptionalRequired). {"c":1} passes;
		// {} fails naming a, b and c. The order of names follows getDeclaredFields and is not
		// fixed.
		if(missingFields.size() > 0) throw new ChaynsCallException(String.format(RegisterErrorListenerCall.MESSAGE_MISSING, TextUtils.join(",", missingFields)), RegisterErrorListenerCall.ErrorCodes.MISSING_VARIABLE);
		
		return pojo;
	}
}
