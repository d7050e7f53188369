package tornevel;

/**
 * One entry of the country-code list: local name, English name and dialling code (without "+").
 */
public final class CountryCode {
    public String name;
    public String englishName;
    public String code;

    public CountryCode(String name, String englishName, String code) {
        this.name = name;
        this.englishName = englishName;
        this.code = code;
    }
}
