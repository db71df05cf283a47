package unnamed;

/**
 * Passed through MessageSchema2 to the schema that reads or writes a message.
 */
public interface DecoderState {
}
