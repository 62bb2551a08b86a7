/*
 * Builds a read-only user record from a parsed JwtResponse. It copies id, email and name as they
 * are, and turns the role string into one normalized comma-separated value.
 */
package com.calvevia.auth.dto;

import com.calvevia.auth.jwt.JwtResponse;
import com.calvevia.auth.util.CommonUtil;
import com.calvevia.auth.value.Constant;

import java.util.List;

public class UserEntry {

    private final Long id;
    private final String email;
    private final String fullName;
    private final String roles;

    public UserEntry(final JwtResponse response) {
        this.id = response.getUserId();
        this.email = response.getEmail();
        this.fullName = response.getName();
        final List<String> list = CommonUtil.rolesAsList(response.getRoles());
        // rolesAsList trims, upper-cases and drops repeats, so " user_role,admin_role " becomes
        // "USER_ROLE,ADMIN_ROLE". A null or blank role string gives an empty list, and the guest
        // roles constant is used instead.
        this.roles = list.isEmpty() ? Constant.ROLES_GUEST : String.join(",", list);
    }

    public Long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getRoles() {
        return roles;
    }
}
