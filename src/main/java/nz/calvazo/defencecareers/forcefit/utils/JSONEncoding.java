package nz.calvazo.defencecareers.forcefit.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static helpers around Jackson; every parse or encode failure is swallowed and turned into an
 * empty map, null or empty string.
 */
public final class JSONEncoding {	
	private static final String TAG = "JSONEncoding";
	private static ObjectMapper mapper = new ObjectMapper();

	private JSONEncoding() {	
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> parseJSONToMap(String jsonString) {
		HashMap<String, Object> map;

		try{
			ObjectMapper mapper = new ObjectMapper();
			// Anything that is not a JSON object, including null input or an array, lands in the
			// catch and yields an empty map.
			map = mapper.readValue(jsonString, HashMap.class); 
		}catch(Exception e){
			map = new HashMap<String, Object>();
		}

		return map;
	}
	
	
	public static Object parseJson(String jsonString) {
		// Try the string as a map first; if that yields nothing, parse it as an array instead.

		Object obj;
		HashMap<String, Object> map = parseJSONToMap(jsonString);
		// An empty object "{}" also gives an empty map, so it falls through to the array parse and
		// returns null.
		if (!map.isEmpty())
			obj = map;
		else
			obj = parseJsonToArrayList(jsonString);

		return obj;
	}
	
	@SuppressWarnings("unchecked")
	public static ArrayList<HashMap<String, Object>> parseJsonToArrayList(String jsonString) {
		ArrayList<HashMap<String, Object>> arrayList = null;
		
		try {
			arrayList = mapper.readValue(jsonString, ArrayList.class);
		} catch (Exception e) {
			// Unparseable input yields null
		}
		return arrayList;
	}

	// Encode an object to a JSON string; strings are returned unchanged
	public static String encodeToJSONString(Object map) {
		String string;

		if (map instanceof String)
			string = (String)map;
		else {
			try {
				string = mapper.writeValueAsString(map);
			}catch (Exception e) {
				Utils.log("Error encoding json to string");
				// Callers cannot tell a failed encode from an object that encodes to nothing.
				string = "";
			}
		}
		return string;
	}
}
