package unnamed;

/**
 * A VIP plan of the account server: the name shown and the code an order names it by.
 */
final class LineItem {

    final String name;
    final int code;

    LineItem(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
