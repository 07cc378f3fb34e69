/*
 * Maps TCE.Usuario rows holding a login name, level, e-mail and stored password, with each user
 * tied to a CodigoUGestora through id_UGestora. cifraSenha and confereSenha share the private
 * resumo, which derives a PBKDF2 key from the typed password and a salt. cifraSenha stores the
 * salt beside the derived key, and confereSenha recomputes the key with that stored salt. Stored
 * values of 15 characters or fewer are instead compared as plain text. Equality and hashing depend
 * only on the id.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;

/**
 * The unique constraint lets the same name appear in different units but not twice within one
 * unit.
 */
@Entity
@Table(name = "Usuario", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"Nome", "id_UGestora"})}
)
public class Usuario extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Usuarios", nullable = false)
    private Integer idUsuarios;
    // Level is free text of up to 14 characters, and nothing here restricts its values.
    @Length(max = 14, message = "O nível pode ter no máximo 14 caracteres.")
    @Column(name = "Nivel", length = 14)
    private String nivel;
    // Only the length is validated; the non-nullable column is what enforces presence.
    @Length(max = 15, message = "O nome pode ter no máximo 15 caracteres.")
    @Column(name = "Nome", length = 15, nullable = false)
    private String nome;
    // resumo da senha com sal (ver cifraSenha), nunca a senha digitada
    @Column(name = "Senha", length = 100, nullable = false)
    private String senha;
    // Fetched lazily, so the unit loads only when accessed; the join points to id_CodUGestora in
    // the CodigoUGestora table.
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_CodUGestora", nullable = false)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_USU_COD_UN_GESTORA")
    private CodigoUGestora unidadeGestora;
    @Email
    @Column(name = "Email", length = 60)
    private String email;

    public Usuario() {
    }

    public Usuario(Integer idUsuarios) {
        this.idUsuarios = idUsuarios;
    }

    public Integer getIdUsuarios() {
        return idUsuarios;
    }

    public void setIdUsuarios(Integer idUsuarios) {
        this.idUsuarios = idUsuarios;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String newValue) {
        String oldValue = nivel;
        nivel = newValue;
        changeSupport.firePropertyChange("nivel", oldValue, newValue);
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String newValue) {
        String oldValue = nome;
        nome = newValue;
        changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String newValue) {
        String oldValue = email;
        email = newValue;
        changeSupport.firePropertyChange("email", oldValue, newValue);
    }

    public String getSenha() {
        return senha;
    }

    // Stores the value unchanged, and cifraSenha calls this with the salted form, so both paths
    // fire the same senha property change.
    public void setSenha(String newValue) {
        String oldValue = senha;
        senha = newValue;
        changeSupport.firePropertyChange("senha", oldValue, newValue);
    }

    /**
     * Guarda a senha digitada como resumo PBKDF2 com sal aleatório, no formato
     * "sal:resumo" (Base64).
     */
    public void cifraSenha(String senhaDigitada) {
        // A fresh 16-byte salt on each call means the same password yields a different stored
        // string each time; 16 bytes encode to 24 Base64 characters.
        byte[] sal = new byte[16];
        new SecureRandom().nextBytes(sal);
        // With the 44-character Base64 key, the stored value is 24+1+44 = 69 characters, which
        // fits the 100-character column and exceeds the 15-character threshold that confereSenha
        // checks.
        setSenha(Base64.getEncoder().encodeToString(sal) + ":" + resumo(senhaDigitada, sal));
    }

    /**
     * @return true se a senha digitada confere com o resumo guardado
     */
    public boolean confereSenha(String senhaDigitada) {
        // Any stored value of 15 characters or fewer is taken as plain text; values written by
        // cifraSenha are 69 characters long and skip this branch.
        if (senha.length() <= 15) {
            // gravada por extenso, antes do resumo, numa coluna de 15 caracteres
            return senha.equals(senhaDigitada);
        }
        // Standard Base64 never contains ':', so a value from cifraSenha splits into exactly two
        // parts, salt and key; any other shape returns false.
        String[] partes = senha.split(":");
        // MessageDigest.isEqual examines every byte instead of stopping at the first mismatch.
        return partes.length == 2 && MessageDigest.isEqual(partes[1].getBytes(),
                resumo(senhaDigitada, Base64.getDecoder().decode(partes[0])).getBytes());
    }

    private static String resumo(String senhaDigitada, byte[] sal) {
        try {
            // Uses 65536 iterations and a 256-bit key (32 bytes, 44 Base64 characters); changing
            // either value makes previously stored passwords stop matching.
            PBEKeySpec chave = new PBEKeySpec(senhaDigitada.toCharArray(), sal, 65536, 256);
            return Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(chave).getEncoded());
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception so callers need not declare it; it is thrown if the
            // runtime lacks PBKDF2WithHmacSHA256.
            throw new IllegalStateException(e);
        }
    }

    public CodigoUGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(CodigoUGestora unidadeGestora) {
        CodigoUGestora oldUnidadeGestora = this.unidadeGestora;
        this.unidadeGestora = unidadeGestora;
        changeSupport.firePropertyChange("unidadeGestora", oldUnidadeGestora, unidadeGestora);
    }

    @Override
    public int hashCode() {
        // The hash is the id's hash, or 0 for an unsaved user.
        int hash = 0;
        hash += (getIdUsuarios() != null ? getIdUsuarios().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Usuario)) {
            return false;
        }
        Usuario other = (Usuario) object;
        // Gives false when the ids differ or when only one side's id is null, so two users without
        // ids compare equal.
        if ((this.getIdUsuarios() == null && other.getIdUsuarios() != null) || (this.getIdUsuarios() != null && !this.idUsuarios.equals(other.idUsuarios))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the login name, or null if none is set.
        return getNome();
    }

}
