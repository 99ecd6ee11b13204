package relish.wang.vehicleedittext;

public final class R$xml {
    private R$xml() {
    }

    /**
     * Blank finals, so each must be assigned exactly once in the static block.
     */
    public static final int keyboard_car_number_letters;
    public static final int keyboard_car_number_provinces;

    // Assigned in a static block so the ids are not inlined as compile-time constants
    static {
        keyboard_car_number_letters = 2131820544;
        keyboard_car_number_provinces = 2131820545;
    }
}
