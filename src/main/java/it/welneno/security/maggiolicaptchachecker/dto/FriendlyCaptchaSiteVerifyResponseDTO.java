/*
 * Holds a siteverify reply, a success flag plus an optional error list; Lombok generates the
 * accessors, equals, hashCode, toString and both constructors.
 */
package it.welneno.security.maggiolicaptchachecker.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class FriendlyCaptchaSiteVerifyResponseDTO {

    private boolean success;
    private List<String> errors;

}
