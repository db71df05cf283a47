/*
 * Receives each response string and each command string once it is sent.
 */
package unnamed;

public interface ResponseListener {
    void onResponse(String response);

    void onCommandSent(String command);
}
