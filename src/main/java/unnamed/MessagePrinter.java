/*
 * Appends one field of a message as text. A List becomes one line per element under the same name.
 * A nested UnknownFieldSet is printed inside braces, indented two more spaces. A String is quoted,
 * and any other value uses its toString.
 */
package unnamed;

import java.util.List;

/**
 * Prints one field of a message as text, one line per value, nested sets indented.
 */
public final class MessagePrinter {
    public static void printField(StringBuilder buffer, int indent, String name, Object value) {
        // The recursion also flattens lists of lists, and an empty list appends nothing at all.
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                printField(buffer, indent, name, element);
            }
            return;
        }
        buffer.append('\n');
        for (int i = 0; i < indent; i++) {
            buffer.append(' ');
        }
        buffer.append(name);
        if (value instanceof UnknownFieldSet) {
            buffer.append(" {");
            ((UnknownFieldSet) value).printWithIndent(buffer, indent + 2);
            buffer.append('\n');
            for (int i = 0; i < indent; i++) {
                buffer.append(' ');
            }
            buffer.append("}");
        } else if (value instanceof String) {
            buffer.append(": \"").append(value).append('"');
        } else {
            buffer.append(": ").append(value);
        }
    }
}
