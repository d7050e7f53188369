/*
 * Single-method contract that tests a character sequence at a given index.
 */
package tornevel;

public abstract interface TextChecker
{
    public abstract boolean matches(CharSequence charSequence, int pos);
}
