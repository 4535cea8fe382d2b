package c5;

/**
 * The data snapshot a Transformer is handed (app.data.Transformer); nothing reads it here.
 */
public interface p_2 {
}
