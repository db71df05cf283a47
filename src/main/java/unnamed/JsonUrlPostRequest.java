/*
 * Builds a POST request of type URL whose JSON body is {"URL": url}; if building the body throws,
 * the stack trace is printed and no body is set.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUrlPostRequest extends JsonRequest {

    public JsonUrlPostRequest(String url) {
        setType("URL");
        setMethod("POST");
        try {
            JSONObject object = new JSONObject().put("URL", url);
            setBody(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
