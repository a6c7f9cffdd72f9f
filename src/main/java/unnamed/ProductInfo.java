package unnamed;

/**
 * A product of the billing service: its id, the name shown on its button, and a summary and
 * detail shown under the list while it is chosen.
 */
final class ProductInfo {

    final String id;
    final String name;
    final String summary;
    final String detail;

    ProductInfo(String id, String name, String summary, String detail) {
        this.id = id;
        this.name = name;
        this.summary = summary;
        this.detail = detail;
    }
}
