/*
 * Header map that also carries an address, which stays null until setAddress stores it as given.
 */
package http.resource;

public class AddressResource extends HeaderMap implements HeaderedAddressable {
    private String address;

    @Override
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
