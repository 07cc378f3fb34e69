package br.gov.pi.tce.sagres.utils;

/**
 * Validação dos dígitos verificadores de CPF e CNPJ.
 */
public class Utils {

    public static boolean isCPFValido(String cpf) {
        if (cpf == null || !cpf.matches("[0-9]{11}") || cpf.matches("(\\d)\\1{10}")) {
            return false;
        }
        return digito(cpf, 9, 10) == cpf.charAt(9) - '0' && digito(cpf, 10, 11) == cpf.charAt(10) - '0';
    }

    public static boolean isCNPJValido(String cnpj) {
        if (cnpj == null || !cnpj.matches("[0-9]{14}") || cnpj.matches("(\\d)\\1{13}")) {
            return false;
        }
        return digito(cnpj, 12, 9) == cnpj.charAt(12) - '0' && digito(cnpj, 13, 9) == cnpj.charAt(13) - '0';
    }

    /**
     * Dígito verificador dos primeiros "tamanho" dígitos: pesos de 2 a
     * pesoMaximo, da direita para a esquerda (o CNPJ recomeça em 2 após o 9).
     */
    private static int digito(String numero, int tamanho, int pesoMaximo) {
        int soma = 0;
        int peso = 2;
        for (int i = tamanho - 1; i >= 0; i--) {
            soma += (numero.charAt(i) - '0') * peso;
            peso = peso == pesoMaximo ? 2 : peso + 1;
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
