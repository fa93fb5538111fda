package settingconfig;

/**
 * One ability of the reader's setting panel (e.g. "setting_ability_catalog_entrance", the
 * catalog entry), named by its ability id.
 */
public class ReaderAbilityItem {

    private String abilityId;

    public ReaderAbilityItem() {
    }

    public ReaderAbilityItem(String abilityId) {
        this.abilityId = abilityId;
    }

    public String getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }
}
