package unnamed;

/**
 * Told the text the edit dialog's OK gives.
 */
public interface TextEditListener {

    void onTextEdited(String text);
}
