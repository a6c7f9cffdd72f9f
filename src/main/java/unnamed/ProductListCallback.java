package unnamed;

import java.util.List;

/**
 * Shows the loaded products for the user to choose one, or the reason they could not be loaded.
 */
final class ProductListCallback implements AsyncCallback<List<ProductInfo>> {

    private final MemberDialog member;

    ProductListCallback(MemberDialog member) {
        this.member = member;
    }

    @Override
    public void onSuccess(List<ProductInfo> products) {
        MemberDialog.showProducts(member, products);
    }

    @Override
    public void onError(Exception e) {
        member.activity.showError(e.getMessage());
    }
}
