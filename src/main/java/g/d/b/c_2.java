package g.d.b;

import java.io.Serializable;

/**
 * A common superclass for functional types.
 */
public abstract class c_2 implements Serializable {
    @Override
    public /*NonNull*/ String toString() {
        // Subclasses must implement at least one interface, or index 0 throws. The 21-character
        // prefix "kotlin.jvm.functions." is stripped from the name.
        String result = this.getClass().getGenericInterfaces()[0].toString();
        if (result.startsWith("kotlin.jvm.functions.")) {
            result = result.substring(21);
        }
        b_2.c(result, "Reflection.renderLambdaToString(this)");
        return result;
    }

    public c_2(int arity) {
    }
}
