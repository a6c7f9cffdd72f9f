package unnamed;

/**
 * A dialog listing checkable items, whose select-all button SelectAllListener2 serves.
 */
final class SelectDialogOwner {

    final AlertDialogWrapper dialog;

    SelectDialogOwner(AlertDialogWrapper dialog) {
        this.dialog = dialog;
    }
}
