package net.renralio.spell;

import org.eclipse.swt.graphics.Font;

/**
 * The <code>HSSpellChecker</code> interface defines the public interface for all
 * classes that are meant to provide spell and grammar checking capabilities.
 * 
 */
public interface HSSpellChecker { 
    /**
     * Set the text to check.
     * 
     * @param target
     *            The text to check.
     */
    void setTarget(String target);

    /**
     * Indicates if the user cancelled the operation.
     * 
     * @return <code>boolean</code>
     */
    boolean isCancelled();

    void show();

    /**
     * Retrieve the text adjusted by spell and grammar checking.
     * 
     * @return String
     */
    String getTarget();

    /**
     * Retrieve the language code of the target text.
     * 
     * @return String
     */
    String getLanguage();

    /**
     * Close the spell and grammar checker.
     */
    void close();

    /**
     * Indicates if the spell and grammar cheker has been properly closed.
     * 
     * @return boolean
     */
    boolean isClosed();

    /**
     * Retrieve the font
     * 
     * @return the font
     */
    Font getFont();

    /**
     * Assign the font to be used to display current information.
     * 
     * @param font
     *            The current font for the target language
     */
    void setFont(Font font);
}
