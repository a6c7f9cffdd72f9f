package unnamed;

import java.util.ArrayList;

/**
 * What an engine's script gives its page: the source and target language names with their codes,
 * and the error of the last translation.
 */
final class LanguageOptions extends DataSource {

    final ArrayList<String> leftNames = new ArrayList<>();
    final ArrayList<String> rightNames = new ArrayList<>();
    final ArrayList<String> leftCodes = new ArrayList<>();
    final ArrayList<String> rightCodes = new ArrayList<>();
    String error;

    LanguageOptions(LanguageSpinnerPage page) {
    }
}
